package com.lansavik.module.themes.adapter;

import android.content.Context;

import com.lansavik.module.themes.ThemeFileParser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Loads the pictures of theme files, "theme://PATH#NAME" (see ThemeFileParser.IMAGES); the image
 * loader of the theme screens has it besides the usual http, file and asset sources.
 */
public class ThemeImageHandler extends RequestHandler {

    private static Picasso picasso;

    /** The image loader of the theme screens. */
    public static synchronized Picasso picasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .addRequestHandler(new ThemeImageHandler()).build();
        }
        return picasso;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        return data.uri != null && "theme".equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {
        String uri = request.uri.toString();
        int hash = uri.lastIndexOf('#');
        byte[] image = ThemeFileParser.readImage(uri.substring("theme://".length(), hash), uri.substring(hash + 1));
        if (image == null) {
            throw new IOException("no picture in " + uri);
        }
        return new Result(new ByteArrayInputStream(image), Picasso.LoadedFrom.DISK);
    }
}
