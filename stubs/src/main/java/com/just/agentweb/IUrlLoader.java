// Stand-in for AgentWeb's IUrlLoader (com.just.agentweb), which no registry serves.
package com.just.agentweb;

public interface IUrlLoader {
    void reload();
}
