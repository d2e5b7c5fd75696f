package com.selreria.topup.ui
