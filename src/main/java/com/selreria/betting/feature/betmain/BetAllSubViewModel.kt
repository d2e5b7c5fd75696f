/*
 * Turns a list of game titles into the flat list a mixed-row adapter shows, and remembers each
 * title's expanded state by game tag. refreshGameList records the states, and initGameListExpand
 * applies them to a newly assigned mGameList.
 */
package com.selreria.betting.feature.betmain

import androidx.lifecycle.MutableLiveData
import com.selreria.betting.bean.ui.GameTitleBean
import com.selreria.common.base.BaseViewModel

 class BetAllSubViewModel : BaseViewModel() {
  
    val mAllSubList : MutableLiveData<List<Any>> = MutableLiveData()
    
    var mGameList: List<GameTitleBean> = mutableListOf()
    /**
     * Survives replacing mGameList, keyed by gameTag.
     */
    private val tempGameExpand = mutableMapOf<String, Boolean>()


     /**
      * Titles whose tag was never recorded keep their own isExpand.
      */
     fun initGameListExpand() {
         for (i in mGameList.indices) {
             val gameTag = mGameList[i].gameTag
             if (tempGameExpand.containsKey(gameTag)) {
                 mGameList[i].isExpand = tempGameExpand[gameTag] ?: true
             }
         }
     }


     /**
      * For example, title A expanded with rows a1 and a2, then B collapsed, gives [A, a1, a2, B].
      */
     fun refreshGameList() {
         val allSubList = ArrayList<Any>()
         for (i in mGameList.indices) {
             allSubList.add(mGameList[i])
             val gameTag = mGameList[i].gameTag
             tempGameExpand[gameTag] = mGameList[i].isExpand //记录当前标题展开状态
             if (mGameList[i].isExpand) {
                 allSubList.addAll(mGameList[i].gameItemList)
             }
         }
         // postValue lets this run off the main thread; observers get the list later on the main
         // thread.
         mAllSubList.postValue(allSubList)
     }

 }
