package com.elnorex.phonelocation.help;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.NumberAddressBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Home region of a phone number from the local table in assets/number_address.txt.
 * Each line is "prefix,province,city,areaCode,carrier"; the longest prefix (7 digits down to the
 * 3-digit carrier rows) that the number starts with wins. Lines starting with '#' are comments.
 */
public class NumberAddressDao {

    private static final String ASSET = "number_address.txt";

    /**
     * Never null. A number with only a carrier match has empty province, city and area code; an
     * unknown number has every field empty. The table ships inside the app, so packageName is
     * not needed to find it.
     */
    public static NumberAddressBean getLocation(String phoneNumber, String packageName) {
        String[] best = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                MyApplication.appContext.getAssets().open(ASSET), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] fields = line.split(",", -1);
                if (fields.length == 5 && phoneNumber.startsWith(fields[0])
                        && (best == null || fields[0].length() > best[0].length())) {
                    best = fields;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        NumberAddressBean bean = new NumberAddressBean();
        bean.setProvince(best == null ? "" : best[1]);
        bean.setCity(best == null ? "" : best[2]);
        bean.setArea(best == null ? "" : best[3]);
        bean.setType(best == null ? "" : best[4]);
        return bean;
    }
}
