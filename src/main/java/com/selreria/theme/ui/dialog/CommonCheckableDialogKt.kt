package com.selreria.theme.ui.dialog
