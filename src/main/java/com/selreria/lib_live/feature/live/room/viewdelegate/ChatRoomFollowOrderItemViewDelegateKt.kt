package com.selreria.lib_live.feature.live.room.viewdelegate
