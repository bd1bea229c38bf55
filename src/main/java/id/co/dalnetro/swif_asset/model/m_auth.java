/*
 * Keeps login state, account details, tokens and printer settings in the private SharedPreferences
 * file "SIAPP_BILLING". setPrefAkun stores a whole m_akun and marks the user as logged in.
 * isLogged and getAkun rebuild the cached m_akun from preferences. The smaller setters update
 * single keys with synchronous commits.
 */
package id.co.dalnetro.swif_asset.model;

import android.content.Context;
import android.content.SharedPreferences;

public class m_auth {
    private SharedPreferences prefs;
    private Context context;
    private boolean logged;

    public m_auth(Context context){
        this.context = context;
        prefs = context.getSharedPreferences("SIAPP_BILLING", Context.MODE_PRIVATE);

    }

    public boolean isLogged(){
        // When the flag is false, data is left untouched and may still hold a previous account.
        logged = prefs.getBoolean("logged", false);
        if(!logged){
            return false;
        }
        setAkun();
        return true;
    }

    public SharedPreferences getPreferences(){
        return prefs;
    }

    m_akun data;
    /**
     * Builds a fresh m_akun each time. Missing keys become null fields.
     */
    private void setAkun(){
        data =  new m_akun();
        data.akun_user = prefs.getString("username",null);
        data.akun_nama = prefs.getString("nama",null);
        data.akun_level =  prefs.getString("level",null);
        data.akun_clientid =  prefs.getString("client_id",null);
        data.akun_clientsecret =  prefs.getString("client_secret",null);
        data.akun_token =  prefs.getString("access_token",null);
        data.version =  prefs.getString("version",null);
        data.printer_addr =  prefs.getString("printer_addr",null);
        data.printer_name =  prefs.getString("printer_name",null);
    }
    /**
     * Writes all account fields and the logged flag in one commit, then reloads data so the cache
     * matches what was stored.
     */
    public void setPrefAkun(m_akun akun){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("username",akun.akun_user);
        editor.putString("nama",akun.akun_nama);
        editor.putString("level",akun.akun_level);
        editor.putString("client_id",akun.akun_clientid);
        editor.putString("client_secret",akun.akun_clientsecret);
        editor.putString("access_token",akun.akun_token);
        editor.putString("version",akun.version);
        editor.putString("printer_addr",akun.printer_addr);
        editor.putString("printer_name",akun.printer_name);
        editor.putBoolean("logged",true);
        editor.commit();
        setAkun();
    }

    /**
     * Updates only the stored values. The cached data keeps the old printer until setAkun runs
     * again through isLogged or getAkun.
     */
    public void setPrinter(String addr, String name){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("printer_addr",addr);
        editor.putString("printer_name",name);
        editor.commit();
    }

    public void setVersion(String version){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("version",version);
        editor.commit();
    }
    /**
     * Stored under refresh_token, which setAkun never reads, so getToken is the only way back to
     * this value.
     */
    public void setToken(String token){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("refresh_token",token);
        editor.commit();
    }
    /**
     * Writes the same key that setAkun loads into akun_token, so the next getAkun reflects it.
     */
    public void setAccess(String access){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("access_token",access);
        editor.commit();
    }
    public String getToken(){
        return prefs.getString("refresh_token",null);
    }

    /**
     * Re-reads preferences on every call, so the result reflects writes made through any setter.
     */
    public m_akun getAkun(){
        setAkun();
        return data;
    }

    /**
     * Clears only the logged flag. Account, tokens and printer values remain stored, and getAkun
     * still returns them.
     */
    public void logout(){
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("logged",false);
        editor.commit();
    }
}
