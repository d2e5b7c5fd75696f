/*
 * Declares an empty class that has no members, fields or behaviour.
 */
package com.selreria.main.feature.space.v.viewdelegate

class UserItemViewDelegateKt {
}
