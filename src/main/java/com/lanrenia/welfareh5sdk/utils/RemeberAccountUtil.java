/*
 * Keeps one remembered account and password in two places: the shared preferences under SP_ACCOUNT
 * and SP_PWD, and an AES-encrypted JSON file in the app's private files directory. saveAccount
 * writes to both. readAccount opens the file only when either preference is empty, and uses
 * decryptAcc to refill the preferences from it. Callers then read the pair back through SPUtil.
 * encryptAcc and decryptAcc both take their key from SDKConfig.getConfig().getTgKey().
 */
package com.lanrenia.welfareh5sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanrenia.welfareh5sdk.data.AccountBean;
import com.lanrenia.welfareh5sdk.data.SDKConfig;
import com.lanrenia.welfareh5sdk.net.CryptAES;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 记住账号工具类
 */
public class RemeberAccountUtil {
    public static final String TAG = "RemeberAccountUtil";
    /**
     * Name of the record file inside the folder from getDir; saveAccount and readAccount both
     * build the path from it.
     */
    private static final String fileName = "remAcc.json";

    /**
     * 得到应用私有存储中的账号目录
     */
    public static String getDir(Context mContext) {
        // Example: with package com.example.game and app id 1001 this gives
        // <filesDir>/com.example.game/1001, so each app id keeps its own record file.
        return mContext.getFilesDir().getAbsolutePath() + File.separator + mContext.getPackageName() + File.separator + SDKConfig.getConfig().getAppId();
    }

    /**
     * 保存账号
     */
    public static void saveAccount(Context mContext, String account, String pwd) {
        // A null or empty value stops the method before either store is written.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            Log.e(TAG, "account or pwd is null!");
            return;
        }
        //先保存到SP
        SPUtil.save(mContext, "SP_ACCOUNT", account);
        SPUtil.save(mContext, "SP_PWD", pwd);
        //保存到应用私有目录文件中
        final String filePath = getDir(mContext);
        try {
            File file = new File(filePath, fileName);
            // Deleting and recreating the file leaves it empty, so the append at its length below
            // starts at offset 0 and the file holds only this one encrypted record.
            if (file.exists()) {
                file.delete();
            }
            file.getParentFile().mkdirs();
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (Exception e) {
            Log.e(TAG, "e: " + e.getMessage());
            e.printStackTrace();
        }
        String strContent = encryptAcc(account, pwd);
        String strFilePath = filePath + File.separator + fileName;
        Log.e(TAG, strFilePath);
        try {
            File file = new File(strFilePath);
            if (!file.exists()) {
                file.getParentFile().mkdirs();
                file.createNewFile();
            }
            // Mode "rwd" writes each change to the file's content to the storage device
            // synchronously; seeking to the length appends after any existing bytes.
            RandomAccessFile raf = new RandomAccessFile(file, "rwd");
            raf.seek(file.length());
            raf.write(strContent.getBytes());
            raf.close();
        } catch (Exception e) {
            Log.e(TAG, "saveA " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 读取文件中的Acc
     */
    public static void readAccount(Context mContext) {
        // When both preferences are already set the file is never read, so the file only restores
        // a pair missing from the preferences.
        String userName = SPUtil.get(mContext, "SP_ACCOUNT", "");
        String pwd = SPUtil.get(mContext, "SP_PWD", "");
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            return;
        }
        String dataPath = getDir(mContext);
        // Try-with-resources closes both readers; a missing file raises FileNotFoundException,
        // which is logged and leaves the preferences unchanged.
        try (InputStreamReader inputStreamReader = new InputStreamReader(new FileInputStream(new File(dataPath, fileName)), "UTF-8");
             BufferedReader br = new BufferedReader(inputStreamReader)) {
            String line;
            StringBuilder builder = new StringBuilder();
            // readLine drops line terminators, so any line breaks in the file are removed before
            // decryption.
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            decryptAcc(mContext, builder.toString());
        } catch (FileNotFoundException | UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 加密
     */
    public static String encryptAcc(String account, String password) {
        // decryptAcc reads the JSON keys "account" and "pwd" back from this serialized bean.
        AccountBean accountBean = new AccountBean();
        accountBean.account = account;
        accountBean.pwd = password;
        Gson gson = new Gson();
        String strContent = gson.toJson(accountBean);
        return CryptAES.AES_Encrypt(SDKConfig.getConfig().getTgKey(), strContent);
    }

    /**
     * 解密
     */
    public static void decryptAcc(Context mContext, String content) {
        String json = CryptAES.AES_Decrypt(SDKConfig.getConfig().getTgKey(), content);
        try {
            JSONObject accJson = new JSONObject(json);
            // getString throws JSONException when a key is missing, so neither preference is saved
            // and no half-restored pair is left.
            String account = accJson.getString("account");
            String pwd = accJson.getString("pwd");
            SPUtil.save(mContext, "SP_ACCOUNT", account);
            SPUtil.save(mContext, "SP_PWD", pwd);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            e.printStackTrace();
        }

    }

}
