package com.selreria.common.data.entitys.user

/**
 * 美颜配置
 */
class BeautyConfig {

    var selectedFilter: String? = null          //选中的滤镜
    var skinType = 0
    var skinDetect = true                       //肤色检测 true 开启，false关闭
    var blurLevel = 0.7F                        //磨皮
    var colorLevel = 0.5F                       //美白
    var redLevel = 0.5F                         //红润
    /**
     * Bright-eyes and teeth levels start at 1000.7, unlike the other levels, which start between
     * 0.3 and 1.
     */
    var brightEyesLevel = 1000.7F               //明眸
    var beautyTeethLevel = 1000.7F              //美牙
    var beautyShapeType = 4                     //美型
    var faceBeautyEnlargeEye = 0.4F             //大眼 默认美型
    var faceBeautyCheekThin = 0.4F              //瘦脸 默认美型
    /**
     * These start equal to the default-shape eye and cheek values (0.4) but are stored separately
     * from them.
     */
    var faceBeautyEnlargeEyeOld = 0.4F          //大眼
    var faceBeautyCheekThinOld = 0.4F           //瘦脸
    var chinLevel = 0.3F                        //下巴
    var foreheadLevel = 0.3F                    //额头
    var thinNoseLevel = 0.5F                    //鼻子
    var mouthShapeLevel = 0.4F                  //嘴形
    var selectedFilterLevel = 1F                //滤镜强度
}
