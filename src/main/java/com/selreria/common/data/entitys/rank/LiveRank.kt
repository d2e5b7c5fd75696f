/*
 * Pairs a ranked list of RankItem entries with one separate entry, mine.
 */
package com.selreria.common.data.entitys.rank

class LiveRank {
    var list: List<RankItem>? = null
    var mine: RankItem? = null
}
