/*
 * Looks up the carrier and region of a mobile number in a read-only SQLite database, phone.db,
 * under the package's files directory. The first seven digits select a row in phones, whose column
 * 2 is a carrier type and column 3 a region id. That id then selects a row in regions, giving
 * province, city and area code.
 */
package com.quaneren.phonelocation.help;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quaneren.phonelocation.bean.NumberAddressBean;

public class NumberAddressDao {
    /**
     * packageName fixes the database path. The database is opened for each call and closed before
     * returning.
     */
    public static NumberAddressBean getLocation(String phone,
                                                String packageName) {
        NumberAddressBean bean = new NumberAddressBean();
        //1.指定数据库地址
        String path = String.format("/data/data/%s/files/phone.db", packageName);
        //2.打开数据库
        SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        // Only 11-digit numbers that start with 1 and then 3, 4, 5, 7 or 8 are looked up. E.g.
        // 13812345678 is queried by its prefix 1381234. Every other input, like a number with no
        // row, returns null.
        if (phone.matches("^1[34578]\\d{9}$")) {
            //手机号码
            //1.截取电话号码的前7位
            String subphone = phone.substring(0, 7);
            //2.查询表结构
            Cursor cursor = db.rawQuery("select * from phones where number=?", new String[]{subphone});
            // Only the first matching row is used.
            if (cursor.moveToNext()) {
                String cityId = cursor.getString(3);
                int type = cursor.getInt(2);
                String carrier = null;
                // Types 1 to 6 map to fixed carrier labels; any other value leaves the type unset.
                switch (type) {
                    case 1:
                        carrier = "移动";
                        break;
                    case 2:
                        carrier = "联通";
                        break;
                    case 3:
                        carrier = "电信";
                        break;
                    case 4:
                        carrier = "电信虚拟运营商";
                        break;
                    case 5:
                        carrier = "联通虚拟运营商";
                        break;
                    case 6:
                        carrier = "移动虚拟运营商";
                        break;
                }
                if (carrier != null) {
                    bean.setType(carrier);
                }
                //根据城市ID查询该号码的具体城市
                cursor.close();
                // The first cursor is closed before the variable is reused, and this one is closed
                // after the branch ends.
                cursor = db.rawQuery("select * from regions where id=?", new String[]{cityId});
                if (cursor.moveToNext()) {
                    String city = cursor.getString(2);
                    String province = cursor.getString(1);
                    String areaCode = cursor.getString(4);
                    bean.setCity(city);
                    bean.setProvince(province);
                    bean.setArea(areaCode);

                }

            }
            cursor.close();

        } else if (phone.length() == 3 && !"110".equals(phone)) {//特殊电话号码
        }
        //关闭数据库
        db.close();
        // The result depends on the city alone: with no phones or regions row, a carrier already
        // found is discarded and null is returned.
        return bean.getCity() == null ? null : bean;
    }

}
