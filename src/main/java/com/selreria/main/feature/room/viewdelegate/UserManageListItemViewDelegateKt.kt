package com.selreria.main.feature.room.viewdelegate
