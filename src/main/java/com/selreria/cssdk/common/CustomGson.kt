/*
 * Builds one shared Gson whose only customization reads CharSequence-typed values through
 * JsonElement.asString; Api hands this instance to every Retrofit converter it builds.
 */
package com.selreria.cssdk.common

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

object CustomGson {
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
            // asString also turns JSON primitives into text, so a number 42 arrives as "42".
            return json?.asString ?: ""
        }
    }
}
