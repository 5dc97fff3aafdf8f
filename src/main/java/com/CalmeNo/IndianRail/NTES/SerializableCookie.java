/*
 * Lets an HttpClient Cookie travel through Java serialization: the cookie fields are transient,
 * and custom writeObject and readObject carry its state. writeObject writes name, value, comment,
 * domain, expiry, path, version and the secure flag in that order, and readObject reads them back
 * in the same order into a new BasicClientCookie. getCookie returns that rebuilt copy when there
 * is one, and the wrapped cookie otherwise.
 */
package com.CalmeNo.IndianRail.NTES;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

    private static final long serialVersionUID = 4209360273818925922L;
    /**
     * Transient, so default serialization skips it; on a deserialized instance it is null, and
     * getCookie then relies on browserCookie.
     */
    private final transient Cookie cookie;
    private transient BasicClientCookie browserCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    // Prefers the cookie restored by deserialization over the original one.
    public Cookie getCookie() {
        Cookie bestCookie = cookie;
        if (browserCookie != null) {
            bestCookie = browserCookie;
        }
        return bestCookie;
    }

    /**
     * The write order must match readObject exactly; adding or moving a field means changing both
     * methods together.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String)in.readObject();
        String value = (String)in.readObject();
        // The name and value must be read first because BasicClientCookie takes them in its
        // constructor; the other attributes are set afterwards through setters.
        browserCookie = new BasicClientCookie(name, value);
        browserCookie.setComment((String)in.readObject());
        browserCookie.setDomain((String)in.readObject());
        browserCookie.setExpiryDate((Date)in.readObject());
        browserCookie.setPath((String)in.readObject());
        browserCookie.setVersion(in.readInt());
        browserCookie.setSecure(in.readBoolean());
    }
}
