package com.selreria.cssdk.common

import com.selreria.cssdk.libs.gson2_8_6.Gson
import com.selreria.cssdk.libs.gson2_8_6.GsonBuilder
import com.selreria.cssdk.libs.gson2_8_6.JsonDeserializationContext
import com.selreria.cssdk.libs.gson2_8_6.JsonDeserializer
import com.selreria.cssdk.libs.gson2_8_6.JsonElement

import java.lang.reflect.Type

object CustomGson {
    /**
     * Only fields declared as CharSequence go through this adapter; String fields keep Gson's
     * default handling.
     */
    private val gson = GsonBuilder()
        .registerTypeAdapter(CharSequence::class.java, CharSequenceDeserializer())
        .create()

    val INSTANCE: Gson get() = gson

    // Reads CharSequence fields as strings, falling back to "" for null values
    class CharSequenceDeserializer : JsonDeserializer<CharSequence> {
        override fun deserialize(
            json: JsonElement?, typeOfT: Type?,
            context: JsonDeserializationContext?
        ): CharSequence {
            // Numbers and booleans come back as their text form.
            return json?.asString ?: ""
        }
    }
}
