package com.selreria.betting.feature.live.v
