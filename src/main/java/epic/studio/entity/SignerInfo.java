package epic.studio.entity;

import java.io.Serializable;

/**
 * One signing key, kept as Gson JSON in "<alias>.key" under the "Jks" directory; signer is the
 * whole keystore file, Base64-encoded without line breaks.
 */
public class SignerInfo implements Serializable {
    //密钥库密码
    private final String passWord;
    //别名
    private final String alias;
    //别名密码
    private final String aliasPass;
    //密钥库(Base64)
    private final String signer;

    /**
     * All four arguments are Strings, so a swapped order compiles: keystore password, alias, alias
     * password, Base64 keystore.
     */
    public SignerInfo(String passWord, String alias, String aliasPass, String signer) {
        this.passWord = passWord;
        this.alias = alias;
        this.aliasPass = aliasPass;
        this.signer = signer;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getAlias() {
        return alias;
    }

    public String getAliasPass() {
        return aliasPass;
    }

    public String getSigner() {
        return signer;
    }
}
