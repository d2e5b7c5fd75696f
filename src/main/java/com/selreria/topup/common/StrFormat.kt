/*
 * Formats bank card numbers for display: formatCipherBankCard masks all but a short tail with '*'
 * and passes the result to formatBankCard, which puts a space after every four characters.
 */
package com.selreria.topup.common

object StrFormat {

    /**
     * 银行卡仅展示末尾几位且隐藏其余部分的方法
     */
    fun formatCipherBankCard(cardNo: String): String {
        // 保留最右侧 长度%4 个字符，整除时保留 4 个，其余替换为 *
       var subEndLenth =  cardNo.length % 4
       // 16 characters keep 4 and give "**** **** **** 1234"; 19 keep 3; an empty string keeps 0
       // and returns an empty string.
       if (subEndLenth==0&&cardNo.length>0){
           subEndLenth = 4
       }
        var cipherCardNo = ""
        if(cardNo.length>subEndLenth) for (i in 0 until cardNo.length - subEndLenth){
            cipherCardNo+="*"
        }
        return formatBankCard(cardNo.replaceRange(0,cardNo.length -subEndLenth,cipherCardNo))
    }

    // 然后取字符串数组每4位加个空格，最后一个字符除外
    fun formatBankCard(cardNo:String):String {
        var stringBuilder = ""
        for ((count, i) in cardNo.toCharArray().withIndex()) {
            // A space goes before indexes 4, 8, 12 and so on, so "12345678" becomes "1234 5678"
            // with no trailing space.
            stringBuilder += (if (count % 4 == 0 && count > 0) {
                " $i"
            }else i)
        }
        return stringBuilder
    }

}
