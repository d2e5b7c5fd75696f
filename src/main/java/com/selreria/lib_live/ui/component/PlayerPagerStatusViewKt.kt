package com.selreria.lib_live.ui.component
