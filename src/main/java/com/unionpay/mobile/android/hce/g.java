/*
 * Handles Handler messages by message.what against the f instance given at construction. Code 2001
 * calls f.access$7000 and then b, and 2002 passes its string to f.access$7200. Code 2003 unpacks a
 * Bundle into the d entry held in map u under its pkgName. Codes 2005 and 2006 call f on the u and
 * v entries for a string key. Each case except 2001 ends by passing its key to f.access$7200.
 */
package com.unionpay.mobile.android.hce;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

final class g implements Handler.Callback
{
    final f a;

    g(f owner)
    {
        this.a = owner;
    }

    @Override
    public final boolean handleMessage(Message message)
    {
        switch (message.what) {
            case 2001:
                f.access$7000(this.a);
                this.a.b();
                break;
            case 2002:
                f.access$7200(this.a, ((String) message.obj));
                break;
            case 2003:
                // A null Bundle makes this case do nothing; an unknown pkgName gets a new d, so u
                // afterwards holds an entry for it.
                Bundle data = ((Bundle) message.obj);
                if (data != null) {
                    String pkgName = data.getString("pkgName");
                    boolean success = data.getBoolean("success");
                    String result = data.getString("result");
                    String reserved = data.getString("reserved");
                    com.unionpay.mobile.android.utils.j.c("yitong", "result: " + result);
                    d entry = (d) this.a.u.get(pkgName);
                    if (entry == null) {
                        entry = new d(pkgName);
                    }
                    // result and reserved are stored only on success, while e runs either way.
                    if (success) {
                        entry.a(result);
                        entry.b(reserved);
                    }
                    entry.e();
                    this.a.u.put(pkgName, entry);
                    f.access$7200(this.a, pkgName);
                }
                break;
            case 2005:
            case 2006:
                String key = ((String) message.obj);
                d packageEntry = ((d) this.a.u.get(key));
                l holder = ((l) this.a.v.get(key));
                packageEntry.f();
                this.a.u.put(key, packageEntry);
                holder.f();
                this.a.v.put(key, holder);
                f.access$7200(this.a, key);
                break;
            default:
                break;
        }
        // Returning false lets the Handler still run its own handleMessage.
        return false;
    }
}
