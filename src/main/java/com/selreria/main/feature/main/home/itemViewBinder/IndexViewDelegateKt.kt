package com.selreria.main.feature.main.home.itemViewBinder
