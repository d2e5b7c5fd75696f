package com.selreria.lib_live.feature.live.message.v.viewdelegate
