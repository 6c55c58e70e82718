package epic.studio.common.jks;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import java.io.OutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Creates signing keystores: an RSA key pair with a self-signed certificate.
 */
public class CertCreator {

    //证书有效期(年)
    private static final long VALIDITY_YEARS = 30;

    /**
     * Writes a new keystore to out, protected by passWord, holding one private key under alias
     * (protected by aliasPass). The keystore has the platform's default type, the same type the
     * app loads signers with.
     */
    public static void CreateJKS(OutputStream out, String passWord, String alias, String aliasPass) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // 2048-bit RSA key; the certificate below is signed with SHA256withRSA.
        generator.initialize(2048, new SecureRandom());
        KeyPair keyPair = generator.generateKeyPair();

        // Subject and issuer are both CN=alias, which makes the certificate self-signed.
        X500Name name = new X500NameBuilder(BCStyle.INSTANCE).addRDN(BCStyle.CN, alias).build();
        long now = System.currentTimeMillis();
        JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(
                name,
                new BigInteger(64, new SecureRandom()),
                new Date(now),
                new Date(now + TimeUnit.DAYS.toMillis(365 * VALIDITY_YEARS)),
                name,
                keyPair.getPublic());
        X509Certificate certificate = new JcaX509CertificateConverter()
                .getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keyPair.getPrivate())));

        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // load(null, null) creates an empty keystore; it must run before any entry is set.
        keyStore.load(null, null);
        // The chain holds only the self-signed certificate.
        keyStore.setKeyEntry(alias, keyPair.getPrivate(), aliasPass.toCharArray(), new Certificate[]{certificate});
        // out is left open; the caller owns it.
        keyStore.store(out, passWord.toCharArray());
    }
}
