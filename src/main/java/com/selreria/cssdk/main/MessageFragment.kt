package com.selreria.cssdk.main

/**
 * Bundle keys for the fragment's UI and visitor option arguments.
 */
private const val ARG_UI_OPTIONS = "arg_ui_options"
private const val ARG_VISITOR_OPTIONS = "arg_visitor_options"
