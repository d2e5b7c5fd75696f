package com.selreria.betting.feature.live.viewdelegate
