/*
 * Declares an empty repository class with no members or behaviour.
 */
package com.selreria.lib_live.feature.live.card

class CardUserRepository {
}
