package com.lansavik.module.themes;

import com.lansavik.modules.launcher.model.Theme;
import com.lansavik.modules.parser.ThemeParseException;
import com.lansavik.modules.parser.ThemeParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads and writes theme files (".anall", version 12): total length, version, type, key (the
 * theme's uuid), the pictures "screen_thumb", "screen_thumb_pro", "wallpaper" and "lock" (each a
 * length and its bytes), then the desktop settings, of which the tile colour and the paper style
 * come first. The theme's name is the file's name.
 */
public class ThemeFileParser implements ThemeParser {

    /** The pictures of a theme file, in file order. */
    public static final String[] IMAGES = {"screen_thumb", "screen_thumb_pro", "wallpaper", "lock"};

    @Override
    public Theme parse(String path) throws ThemeParseException {
        DataInputStream in = null;
        try {
            in = open(path);
            Theme theme = new Theme();
            theme.setUuid(in.readUTF());
            for (int i = 0; i < IMAGES.length; i++) {
                skipFully(in, in.readInt());
            }
            theme.setThemeColor(in.readInt());
            theme.setPaperStyle(in.readInt());
            String name = new File(path).getName();
            theme.setName(name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
            return theme;
        } catch (IOException e) {
            throw new ThemeParseException("not a theme: " + path, e);
        } finally {
            close(in);
        }
    }

    /** The bytes of the named picture of the theme file, or null when it has none. */
    public static byte[] readImage(String path, String name) throws IOException {
        DataInputStream in = open(path);
        try {
            in.readUTF();
            for (String image : IMAGES) {
                int size = in.readInt();
                if (image.equals(name)) {
                    byte[] data = new byte[size];
                    in.readFully(data);
                    return size > 0 ? data : null;
                }
                skipFully(in, size);
            }
            return null;
        } finally {
            close(in);
        }
    }

    /** Writes a theme file; images holds the pictures of {@link #IMAGES} (null: none). */
    public static void write(File file, Theme theme, byte[][] images) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeLong(0);
        out.writeInt(12);
        out.writeInt(0);
        out.writeUTF(theme.getUuid());
        for (int i = 0; i < IMAGES.length; i++) {
            byte[] image = i < images.length ? images[i] : null;
            out.writeInt(image == null ? 0 : image.length);
            if (image != null) {
                out.write(image);
            }
        }
        out.writeInt(theme.getThemeColor());
        out.writeInt(theme.getPaperStyle());
        out.flush();
        byte[] data = bytes.toByteArray();
        for (int i = 0; i < 8; i++) {
            data[i] = (byte) ((long) data.length >>> (56 - 8 * i));
        }
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

    /** Opens the file past its length, version and type; checks the length and version. */
    private static DataInputStream open(String path) throws IOException {
        File file = new File(path);
        DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
        if (in.readLong() != file.length() || in.readInt() < 10) {
            in.close();
            throw new IOException("bad theme header");
        }
        in.readInt();
        return in;
    }

    private static void skipFully(DataInputStream in, int count) throws IOException {
        if (count < 0 || in.skipBytes(count) != count) {
            throw new IOException("truncated theme");
        }
    }

    private static void close(DataInputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }
}
