/*
 * Plain holder for account, token, version and printer values that m_auth copies to and from
 * preferences.
 */
package id.co.dalnetro.swif_asset.model;

public class m_akun {
    public String akun_user,akun_level,akun_nama,akun_clientid,akun_clientsecret,akun_token,printer_addr,printer_name;
    public String version;
}
