/*
 * Static helpers over one private preferences file "MyPref". They read the stored language and
 * level number, map an operation mode to a label or sign string, load saved sub-level entries as
 * JSON, and store the current sub-level number.
 */
package com.melsavo.mathpuzzle.constant;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.melsavo.mathpuzzle.R;
import com.melsavo.mathpuzzle.model.SubLevelModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Constant {

    private static SharedPreferences getPref(Context context) {
        return context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }

    public static void setDefaultLanguage(Context context) {
        // Defaults to "en" when no language is stored; the JVM default and the resource
        // configuration both change, so strings loaded afterwards use this locale.
        Locale locale = new Locale(getPref(context).getString("language", "en"));
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        context.getResources().updateConfiguration(configuration, null);
    }

    public static int getLevelNo(Context context) {
        // Defaults to level 1 when nothing has been stored.
        return getPref(context).getInt("level_no", 1);
    }

    public static String getOperationString(Context context, int operation_mode) {
        // Mode 0 maps to addition, 1 to subtraction, and any other value, negatives included, to
        // multiplication.
        return context.getString(operation_mode == 0 ? R.string.addition : operation_mode == 1 ? R.string.subtraction : R.string.multiplication);
    }

    public static String getOperationSign(Context context, int operation_mode) {
        return context.getString(operation_mode == 0 ? R.string.plus_sign : operation_mode == 1 ? R.string.minus_sign : R.string.multiply_sign);
    }

    /**
     * Reads keys category + level + sign + index for index 0 to 9, e.g. "Addition", 3, "+", 0
     * gives "Addition3+0". Absent keys are skipped, so the list keeps index order and may be short
     * or empty.
     */
    public static List<SubLevelModel> getSubLevelData(Context context, int level_no, String category_name, int operation_mode) {
        List<SubLevelModel> subLevelModels = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            String obj = getPref(context).getString(category_name + level_no + getOperationSign(context, operation_mode) + i, null);
            if (obj != null) {
                subLevelModels.add(new Gson().fromJson(obj, SubLevelModel.class));
            }
        }
        return subLevelModels;
    }

    public static void setSubLevelNo(Context context, int sub_level_no) {
        // apply() writes asynchronously; the in-memory value is visible to readers at once.
        getPref(context).edit().putInt("sub_level_no", sub_level_no).apply();
    }
}
