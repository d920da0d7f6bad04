/*
 * Shared by the channel-reader stand-ins (VasDolly, Hume, Kuaishou TurboHelper): the channel is the name of an
 * entry <prefix><channel> written into the app's package file; with none written there is no channel ("").
 */
package channelreader;

import android.content.Context;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ApkChannel {
    public static String read(Context context, String prefix) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            Enumeration<? extends ZipEntry> entries = apk.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(prefix)) {
                    return name.substring(prefix.length());
                }
            }
        } catch (Exception e) {
            // no readable package file: no channel
        }
        return "";
    }
}
