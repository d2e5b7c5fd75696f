/*
 * Holds one nullable balance amount, which stays null until set.
 */
package com.selreria.common.data.entitys.user

class Balance {
    var balance:Double?=null
}
