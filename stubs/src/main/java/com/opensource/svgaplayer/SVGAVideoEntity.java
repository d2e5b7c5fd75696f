// Stand-in for SVGAPlayer's SVGAVideoEntity (com.opensource.svgaplayer), which no registry serves.
// The stand-in parser fetches and caches an SVGA file but decodes none of its binary content (a
// renderer is not rebuilt here), so an entity has no frames.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
    SVGAVideoEntity() {
    }
}
