/*
 * Turns bracketed text tags into inline emoji images. At object initialization, the tag array and
 * the image resource array are paired by index into both a list of EmojiBean and a tag-to-resource
 * map. parse then scans text with a regex for bracketed tokens and looks each one up in the map.
 * Each known token gets a CenterImageSpan over its range. The two arrays must stay in the same
 * order, and the resource array must be at least as long as the tag array, since position alone
 * links a tag to its image.
 */
package com.selreria.cssdk.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString

import com.selreria.cssdk.R
import com.selreria.cssdk.bean.EmojiBean
import com.selreria.cssdk.ui.CenterImageSpan

import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

object EmojiHelper {

    /**
     * A tag's position here selects the image at the same index in emojiArray.
     */
    val emojiKeyArray = arrayOf<String>("[最右]", "[微笑]", "[嘻嘻]", "[哈哈]", "[爱你]", "[挖鼻]",
        "[吃惊]", "[晕]", "[泪]", "[馋嘴]", "[抓狂]", "[哼]", "[可爱]", "[怒]", "[汗]", "[害羞]", "[睡]",
        "[钱]", "[偷笑]", "[笑cry]", "[doge]", "[喵喵]", "[酷]", "[衰]", "[闭嘴]", "[鄙视]", "[色]", "[鼓掌]",
        "[悲伤]", "[思考]", "[生病]", "[亲亲]", "[怒骂]", "[太开心]", "[白眼]", "[右哼哼]", "[左哼哼]", "[嘘]",
        "[委屈]", "[吐]",
        "[可怜]", "[哈欠]", "[挤眼]", "[失望]", "[顶]", "[疑问]", "[困]", "[感冒]", "[拜拜]", "[黑线]", "[阴险]", "[打脸]",
        "[傻眼]", "[互粉]", "[心]", "[伤心]", "[猪头]", "[熊猫]", "[兔子]", "[握手]", "[作揖]", "[赞]", "[耶]",
        "[good]", "[弱]", "[NO]", "[ok]", "[haha]", "[来]", "[拳头]", "[威武]", "[鲜花]", "[给力]", "[神马]",
        "[围观]", "[话筒]", "[奥特曼]", "[草泥马]", "[萌]", "[囧]", "[干杯]")
    val emojiArray = arrayOf<Int>(
        R.mipmap.d_zuiyou,
        R.mipmap.d_hehe,
        R.mipmap.d_xixi,
        R.mipmap.d_haha,
        R.mipmap.d_aini,
        R.mipmap.d_wabishi,
        R.mipmap.d_chijing,
        R.mipmap.d_yun,
        R.mipmap.d_lei,
        R.mipmap.d_chanzui,
        R.mipmap.d_zhuakuang,
        R.mipmap.d_heng,
        R.mipmap.d_keai,
        R.mipmap.d_nu,
        R.mipmap.d_han,
        R.mipmap.d_haixiu,
        R.mipmap.d_shuijiao,
        R.mipmap.d_qian,
        R.mipmap.d_touxiao,
        R.mipmap.d_xiaoku,
        R.mipmap.d_doge,
        R.mipmap.d_miao,
        R.mipmap.d_ku,
        R.mipmap.d_shuai,
        R.mipmap.d_bizui,
        R.mipmap.d_bishi,
        R.mipmap.d_huaxin,
        R.mipmap.d_guzhang,
        R.mipmap.d_beishang,
        R.mipmap.d_sikao,
        R.mipmap.d_shengbing,
        R.mipmap.d_qinqin,
        R.mipmap.d_numa,
        R.mipmap.d_taikaixin,
        R.mipmap.d_landelini,
        R.mipmap.d_youhengheng,
        R.mipmap.d_zuohengheng,
        R.mipmap.d_xu,
        R.mipmap.d_weiqu,
        R.mipmap.d_tu,
        R.mipmap.d_kelian,
        R.mipmap.d_dahaqi,
        R.mipmap.d_jiyan,
        R.mipmap.d_shiwang,
        R.mipmap.d_ding,
        R.mipmap.d_yiwen,
        R.mipmap.d_kun,
        R.mipmap.d_ganmao,
        R.mipmap.d_baibai,
        R.mipmap.d_heixian,
        R.mipmap.d_yinxian,
        R.mipmap.d_dalian,
        R.mipmap.d_shayan,
        R.mipmap.f_hufen,
        R.mipmap.l_xin,
        R.mipmap.l_shangxin,
        R.mipmap.d_zhutou,
        R.mipmap.d_xiongmao,
        R.mipmap.d_tuzi,
        R.mipmap.h_woshou,
        R.mipmap.h_zuoyi,
        R.mipmap.h_zan,
        R.mipmap.h_ye,
        R.mipmap.h_good,
        R.mipmap.h_ruo,
        R.mipmap.h_buyao,
        R.mipmap.h_ok,
        R.mipmap.h_haha,
        R.mipmap.h_lai,
        R.mipmap.h_quantou,
        R.mipmap.f_v5,
        R.mipmap.w_xianhua,
        R.mipmap.f_geili,
        R.mipmap.f_shenma,
        R.mipmap.o_weiguan,
        R.mipmap.o_huatong,
        R.mipmap.d_aoteman,
        R.mipmap.d_shenshou,
        R.mipmap.f_meng,
        R.mipmap.f_jiong,
        R.mipmap.o_ganbei
    )
    /**
     * Filled once in init with one entry per tag, in array order.
     */
    val emojiData = mutableListOf<EmojiBean>()
    /**
     * A duplicate tag would keep only its last resource here, while emojiData would still hold
     * both entries.
     */
    val emojiHashMap = HashMap<String, Int>()
    /**
     * Matches "[", then one or more characters that are not a space or a bracket, lazily, then
     * "]". For example "[微笑]" matches, "[a b]" does not, and "[[x]" yields only "[x]".
     */
    val emojiPattern = Pattern.compile("\\[[^ \\[\\]]+?\\]")

    init {
        for (i in emojiKeyArray.indices) {
            val emojiBean = EmojiBean()
            emojiBean.key = emojiKeyArray[i]
            emojiBean.value = emojiArray[i]
            emojiHashMap.put(emojiKeyArray[i], emojiArray[i])
            emojiData.add(emojiBean)
        }
    }

    /**
     * Returns a SpannableString with the same characters as text, so the match offsets apply to it
     * directly. Tokens missing from the map stay plain text. The context is handed to each span to
     * load its resource.
     */
    fun parse(text: CharSequence, context: Context): CharSequence {
        val matcher: Matcher = emojiPattern.matcher(text)
        val result = SpannableString(text)
        while (matcher.find()) {
            val key = matcher.group()
            val start = matcher.start()
            val end = matcher.end()
            if (emojiHashMap.containsKey(key)) {
                // A range outside result is skipped silently instead of letting setSpan throw.
                val textLength = result.length
                // 跳过越界的匹配范围
                if (start < 0 || textLength <= start || end < 0 || textLength < end) {

                } else {
                    val resId = emojiHashMap[key]
                    resId?.let {
                        val imageSpan = CenterImageSpan(context, it)
                        // With SPAN_EXCLUSIVE_INCLUSIVE, if the result is edited later, the span
                        // grows over text inserted at its end but not at its start.
                        result.setSpan(imageSpan, start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                }
            }
        }
        return result
    }
}
