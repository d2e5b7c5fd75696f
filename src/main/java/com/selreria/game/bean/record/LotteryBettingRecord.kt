/*
 * Fixes the element type of BettingRecord to BetsRecordsBean and adds no members.
 */
package com.selreria.game.bean.record

import com.selreria.game.bean.BetsRecordsBean

class LotteryBettingRecord:BettingRecord<BetsRecordsBean>() {
}
