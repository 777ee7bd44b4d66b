/*
 * Wraps Android SharedPreferences in static helpers that read, write, remove and clear typed
 * values in a named preference file opened with MODE_PRIVATE, plus instance methods that store
 * Serializable objects as Base64 text. Each call opens the file by name through the Context, so
 * nothing is cached apart from the lazily created singleton. The typed setters commit
 * synchronously, while saveObject and writeData apply asynchronously. Object storage relies on two
 * private helpers: Object2String serializes and Base64-encodes, and String2Object reverses it, so
 * getObject reads back values written by saveObject.
 */
package com.zenledor.android.mm.business.web.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BrPreferenceUtil {

    /**
     * Lazily created shared instance; only saveObject, getObject, writeData and readData need it,
     * since every other member is static.
     */
    private static BrPreferenceUtil instance;

    public static BrPreferenceUtil getInstance() {
        // Created on first call and never reset, so all callers share one object; it has no
        // instance fields, so sharing it carries no state.
        if (instance == null) {
            instance = new BrPreferenceUtil();
        }
        return instance;
    }

    /**
     * 保存Preference
     */
    public static void setPreferences(Context context, String Preference, String key, boolean value) {
        // A null context makes the call a silent no-op; commit() writes to disk before returning,
        // and its success flag is discarded.
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void setPreferences(Context context, String Preference, String key, long value) {
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }

    /**
     * Per SharedPreferences.Editor, a null value removes the key instead of storing null.
     */
    public static void setPreferences(Context context, String Preference, String key, String value) {

        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static String getPreference(Context context, String Preference, String key, String defaults) {
        String result;
        // A null context yields null rather than defaults; a missing key yields defaults, and a
        // key stored under another type makes getString throw ClassCastException.
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            result = mSharedPreferences.getString(key, defaults);
        } else {
            return null;
        }
        return result;
    }

    public static void setPreferences(Context context, String Preference, String key, int value) {

        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }

    public static void setPreferences(Context context, String Preference, String key, float value) {

        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putFloat(key, value);
            editor.commit();
        }
    }

    /**
     * 下面为获取参数
     */
    public static boolean getPreference(Context context, String Preference, String key, boolean defaults) {
        boolean result;
        // Only this getter falls back to defaults when context is null; the String getter returns
        // null and the numeric ones return -1.
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            result = mSharedPreferences.getBoolean(key, defaults);
        } else {
            return defaults;
        }
        return result;
    }

    public static long getPreference(Context context, String Preference, String key, long defaults) {
        long result;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            result = mSharedPreferences.getLong(key, defaults);
        } else {
            // -1 is returned here even if defaults differs, so with defaults 0 a caller gets -1
            // when context is null and cannot tell it from a stored -1.
            return -1;
        }
        return result;
    }

    public static int getPreference(Context context, String Preference, String key, int defaults) {
        int result;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            result = mSharedPreferences.getInt(key, defaults);
        } else {
            return -1;
        }
        return result;
    }

    public static float getPreference(Context context, String Preference, String key, float defaults) {
        float result;
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            result = mSharedPreferences.getFloat(key, defaults);
        } else {
            return -1;
        }
        return result;
    }

    public static void clearPreference(Context context, String Preference) {
        // Removes every key of the named file in one commit; unlike the setters it does not check
        // context for null, so callers must pass one.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * 删除一个键值对
     *
     * @param context
     * @param Preference
     * @param key
     */
    public static void removePreferences(Context context, String Preference, String key) {
        if (context != null) {
            SharedPreferences mSharedPreferences = context.getSharedPreferences(Preference, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }


    /**
     * 私有方法，将对象序列化为Base64字符串
     *
     * @param obj 要序列化的对象
     * @return Base64字符串，失败时为null
     */
    private static String Object2String(Object obj) {
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Any IOException, including NotSerializableException when obj or an object it references
        // is not Serializable, is caught and turns into a null result.
        try {
            // 然后将对象写入ObjectOutputStream
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            // writeObject 方法负责写入特定类的对象的状态，以便相应的 readObject 方法可以还原它
            oos.writeObject(obj);

            // 最后，用Base64.encode将字节文件转换成Base64编码。
            String objectString = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));

            // 关闭objectOutputStream
            oos.close();

            // Base64.DEFAULT wraps long output with line breaks; String2Object decodes with the
            // same flag.
            return objectString;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reverses Object2String: decodes Base64 into bytes, then rebuilds the object with
     * ObjectInputStream; the stored class must still be loadable, and ClassNotFoundException or
     * any other exception inside the try gives null.
     */
    private static Object String2Object(String str) {
        // 对Base64格式的字符串进行解码
        byte[] buffer = Base64.decode(str.getBytes(), Base64.DEFAULT);
        // 一样的，输入流，输出流...
        ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
        ObjectInputStream ois;
        try {
            ois = new ObjectInputStream(bais);
            Object obj = ois.readObject();

            // 一样，最后不能忘了关闭输入/输出流
            ois.close();

            return obj;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 保存Object对象，函数使用方法如下： Student student = new Student();. student.setName("Name1");
     * student.setSex("Sex1"); student.setAge(11);
     * <p>
     * saveObject("Preference","Object",student,context);
     *
     * @param Preference 文件名字
     * @param Object     对应一个文件名下对象名
     * @param obj        保存的对象
     * @param context    上下文
     */
    public void saveObject(String Preference, String Object, Object obj,
                           Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                Preference, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // If serialization fails Object2String returns null, which putString treats as removing
        // the key, so a failed save erases any earlier value.
        editor.putString(Object, Object2String(obj));
        // apply() updates the in-memory map at once and writes to disk in the background, so a
        // getObject right after sees the new value.
        editor.apply();
    }

    /**
     * 根据Preference的文件名和Object 获取到Object的值
     *
     * @param Preference 文件名
     * @param Object     保存的对象
     * @param context    上下文
     * @return Object 获取到的对象Object
     */
    public Object getObject(String Preference, String Object, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(
                Preference, Context.MODE_PRIVATE);

        // A missing key returns null without deserializing; a present value that cannot be
        // deserialized also ends in null, so callers cannot tell the two apart.
        String stuDaoString = mSharedPreferences.getString(Object, null);

        if (stuDaoString != null) {
            return String2Object(stuDaoString);
        } else {
            return null;
        }
    }

    public void writeData(String file, String key, String data, int mode, Context context) {
        // mode goes straight to getSharedPreferences, while readData always opens the file with
        // MODE_PRIVATE.
        SharedPreferences mSharedPreferences = context.getSharedPreferences(file, mode);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, data);
        editor.apply();
    }

    public String readData(String file, String key, Context context) {
        SharedPreferences mSharedPreferences = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Returns null when the key is absent.
        return mSharedPreferences.getString(key, null);
    }
}
