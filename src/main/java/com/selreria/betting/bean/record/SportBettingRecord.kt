/*
 * Specialises BettingRecord to BettingItem entries and adds no members of its own.
 */
package com.selreria.betting.bean.record

import com.selreria.game.bean.record.BettingRecord

class SportBettingRecord : BettingRecord<BettingItem>(){

}
