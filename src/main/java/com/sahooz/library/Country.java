package com.sahooz.library;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selreria.main.R;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A country of the picker: its calling code (without "+") and its name.
 */
public class Country {

    /** The default country from the global config, shown until the user picks one. */
    private static Country sDefault;

    public String code;
    public String name;

    public Country(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getShowName() {
        return name;
    }

    /** Sets the country shown by default (area code and name of the global config). */
    public static void initDefaultCountry(String code, String name) {
        if (code == null || code.isEmpty()) return;
        sDefault = new Country(code.startsWith("+") ? code.substring(1) : code, name);
    }

    /** The country picked last, else the default one; null when neither is known. */
    public static Country getLastCountry(Context ctx) {
        List<Country> history = CountryStaticVar.INSTANCE.getHistoryCountries();
        if (!history.isEmpty()) return history.get(0);
        return sDefault;
    }

    /** Every country of the raw list, sorted by the pinyin of its name. */
    public static List<Country> getAll(Context ctx) {
        List<Country> list = new ArrayList<>();
        try (Reader reader = new InputStreamReader(ctx.getResources().openRawResource(R.raw.sahooz_countries), "UTF-8")) {
            List<Country> read = new Gson().fromJson(reader, new TypeToken<List<Country>>() {}.getType());
            if (read != null) list.addAll(read);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Collections.sort(list, (a, b) -> PinyinUtil.INSTANCE.getPingYin(a.name).compareToIgnoreCase(PinyinUtil.INSTANCE.getPingYin(b.name)));
        return list;
    }
}
