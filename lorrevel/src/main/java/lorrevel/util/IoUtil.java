/*
 * Static helpers for hex parsing, MD5 hex digests, file-name cleanup, HTTP downloads into memory,
 * and reading or writing files, streams and classpath resources. downloadBytes collects a body
 * through downloadTo, which sets timeouts and adds header entries. downloadTo stops on 304 or when
 * a StopCondition asks, and rethrows IOExceptions unchecked through sneakyThrow. The file and
 * stream helpers close what they open in finally blocks.
 */
package lorrevel.util;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Set;

public final class IoUtil {
    
    private static final String logTag = IoUtil.class.getSimpleName();

    private IoUtil() {
    }

    /**
     * Null or non-hex input yields 0; for example "C0" gives 192.
     */
    public static int parseHex(String s) { return parseHexOrZero(s, 0);}

    private static int parseHexOrZero(String s, int def) {
        if (s == null) return 0;
        try {
            // Parsing as a long and then casting lets eight hex digits wrap, so "FFFFFFFF" gives
            // -1 instead of failing, while a value beyond the long range gives 0.
            return (int) Long.parseLong(s.trim(), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    
    /**
     * Two lowercase hex digits per byte, so the result is always 32 characters; byte 0x0A adds
     * "0a". Returns "" if MD5 is unavailable.
     */
    public static String md5(String text) {
        try {
            java.security.MessageDigest d = java.security.MessageDigest.getInstance("MD5");
            d.update( text.getBytes("UTF-8") );
            byte [] bytes = d.digest();
            StringBuffer result = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so toHexString
                // gives "ff" rather than "ffffffff".
                result.append( padToTwoDigits(Integer.toHexString( 0xFF & bytes[i] ), 2) );
            }
            return result.toString();
        }
        catch( UnsupportedEncodingException err) {
            err.printStackTrace();
        }
        catch (NoSuchAlgorithmException err) {
            err.printStackTrace();
        }
        return "";
    }

    public static String padToTwoDigits(String s, int b) {
        s = "00000000"+s;
        // Keeps the last two characters: "a" becomes "0a" and a longer string such as "abc"
        // becomes "bc".
        return s.substring(s.length()-2);
    }
    
    /**
     * Turns a path into a name usable as a file name: every character other than a letter, digit,
     * dot or dash becomes '_'. Example: "/music/My Song.mp3" gives "_music_My_Song.mp3".
     */
    public static String toSafeName(String path) {
        return path.replaceAll("[^A-Za-z0-9.\\-]", "_");
    }

    /**
     * The whole body is held in memory. On 304 nothing is written and an empty array comes back,
     * and a stop request returns the bytes read so far.
     */
    public static byte[] downloadBytes(String urlPath, Map headers, StopCondition stopper) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        downloadTo(urlPath, headers, out, stopper);
        byte[] data;
        data = out.toByteArray();
        return data;
    }

    /**
     * Returns false only for 304 Not Modified and true once the body is read; the finally block
     * closes both the source and the caller's output stream.
     */
    private static boolean downloadTo(String urlPath, Map headers, OutputStream out, StopCondition stopper) {
        try {
            InputStream sourceIn = null;
            Log.log(logTag, "Download start " + urlPath);
            long timeStart = System.currentTimeMillis();
            try {
                URL url = new URL(urlPath);
                URLConnection conn = url.openConnection();
                // With these limits a 15 s connect stall or a 20 s read stall ends in a
                // SocketTimeoutException instead of blocking the caller indefinitely.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(20000);

                if (headers != null) {
                    Set<Map.Entry> entries = headers.entrySet();
                    // Each key and value is cast to String, so non-String entries throw
                    // ClassCastException; headers must be added here, before getResponseCode opens
                    // the connection.
                    for(Map.Entry e:entries) {
                        String k = (String) e.getKey();
                        String v = (String) e.getValue();
                        conn.addRequestProperty(k, v);
                    }
                }

                // The cast assumes an http or https URL; other schemes fail here with
                // ClassCastException.
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                int responseCode = httpConn.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_NOT_MODIFIED) {
                    return false;
                }

                if (headers != null) {
                    if (headers.containsKey("Range")) {
                        String range = (String) headers.get("Range");
                        range = range.replace("bytes=", "");
                    }
                }

                String contentLength =  conn.getHeaderField("Content-Length");
                sourceIn = conn.getInputStream();

                int readCount;
                byte[] byteBuffer = new byte[1024 * 64];
                boolean stopRequestedMid = false;
                while (!stopRequestedMid) {
                    readCount = sourceIn.read(byteBuffer);
                    if (readCount <= 0) {
                        break;
                    }
                    out.write(byteBuffer, 0, readCount);
                    // The stop check comes after each chunk is written, so data read before the
                    // request is kept.
                    if (stopper != null) {
                        stopRequestedMid = stopper.isStopRequested();
                    }
                }

                long time = System.currentTimeMillis() - timeStart;
                Log.log(logTag, "Download end " + time +"[ms] " + urlPath);

                return true;
            } finally {
                if (sourceIn != null) {
                    sourceIn.close();
                }
                // Closing a ByteArrayOutputStream has no effect, so downloadBytes can still call
                // toByteArray afterwards.
                out.close();
            }
        } catch (IOException e) {
            // sneakyThrow always throws, so this return value is never used; the throw keyword
            // only tells the compiler the method ends here.
            throw IoUtil.<RuntimeException>sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original checked exception propagates
        // unchanged.
        throw (T) thrown;
    }

    /**
     * The file stream is closed by readStreamText when it closes its reader.
     */
    public static String readText(File f, String enc) throws IOException {
        FileInputStream in = new FileInputStream(f);
        return readStreamText(in, enc);
    }

    /**
     * Line breaks are normalised: "a\r\nb" comes back as "a\nb\n", each line gets a trailing
     * newline, and empty input gives "".
     */
    private static String readStreamText(InputStream is, String enc) throws IOException {
        BufferedReader buff = null;
        try {
            buff = new BufferedReader(new InputStreamReader(is, enc));
            StringBuffer buffer = new StringBuffer();
            String line;
            while ((line = buff.readLine()) != null) {
                buffer.append(line).append("\n");
            }
            return buffer.toString();
        } finally {
            if (buff != null) {
                buff.close();
            }
        }
    }

    /**
     * Loads the whole file into memory; the loop ends when read returns -1 at end of file.
     */
    public static byte[] readBytes(File f) throws IOException {
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(f);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int read;
            byte[] buffer = new byte[64 * 1024];
            while ((read = fin.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } finally {
            if (fin != null) {
                fin.close();
            }
        }
    }

    /**
     * FileOutputStream opens without append, so any existing contents are replaced.
     */
    public static void writeBytes(File f, byte[] data) throws IOException {
        FileOutputStream out = null;
        ByteArrayInputStream in = null;
        try {
            out = new FileOutputStream(f);
            in = new ByteArrayInputStream(data);
            int read;
            byte[] buffer = new byte[64*1024];
            while ( (read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } finally {
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Both streams are closed even when copying fails, so callers must not use them afterwards.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[64*1024];
            int size;
            while ( (size=in.read(buffer)) > 0) {
                out.write(buffer, 0, size);
            }
        } finally {
            in.close();
            out.close();
        }
    }
    
    /**
     * The class loader resolves the path from the classpath root and the bytes are decoded as
     * UTF-8. Returns null when the resource is absent or when any error occurs; the error is
     * printed.
     */
    public static String readResourceText(String path) {
        ClassLoader l = IoUtil.class.getClassLoader();
        try (InputStream in = l.getResourceAsStream(path)) {
            byte[] data = null;
            if (in != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[1024*64];
                int count;
                while ( (count = in.read(buffer)) > 0 ) {
                    out.write(buffer, 0, count);
                }
                data = out.toByteArray();
            }
            if (data == null) return null;
            return new String(data, "UTF-8");
        } catch (Exception err) {
            err.printStackTrace();
        }
        return null;
    }
    
}
