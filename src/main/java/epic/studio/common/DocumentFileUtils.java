/*
 * Resolves a DocumentFile to a java.io.File by recovering a filesystem path from its Uri. Document
 * URIs are handled by provider authority: external-storage ids are joined to the external storage
 * directory, while download and media ids are looked up in the content resolver's _data column.
 * Other URIs yield their path part directly. Each branch that cannot produce a path returns null,
 * which documentFileToFile passes on instead of a File.
 */
package epic.studio.common;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.documentfile.provider.DocumentFile;

import java.io.File;

public class DocumentFileUtils {
    public static File documentFileToFile(Context context, DocumentFile documentFile) {
        if (documentFile == null) {
            return null;
        }
        // 获取文件的真实路径
        String path = getPathFromUri(context, documentFile.getUri());
        if (path != null) {
            return new File(path); // 将路径转换为File对象
        }
        return null; // 无法获取文件路径时返回null
    }

    // 通过Uri获取文件路径
    private static String getPathFromUri(Context context, Uri uri) {
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);

            // 处理外部存储文件
            if (isExternalStorageDocument(uri)) {
                // An id like "primary:Download/a.apk" gives <external storage>/Download/a.apk. An
                // id with no path part or a second ':' splits to a length other than 2 and gives
                // null, as does a non-primary volume.
                String[] split = docId.split(":");
                if (split.length == 2) {
                    String type = split[0];
                    String path = split[1];
                    if ("primary".equalsIgnoreCase(type)) {
                        return Environment.getExternalStorageDirectory() + "/" + path;
                    }
                }
            } else if (isDownloadsDocument(uri)) { // 处理下载目录中的文件
                return getFilePathFromDownloadsDocument(context, uri, docId);
            } else if (isMediaDocument(uri)) { // 处理媒体文件 (图片, 视频等)
                return getFilePathFromMediaDocument(context, uri, docId);
            }
        } else {
            // 对于非Document类型的Uri，直接取其路径部分
            return uri.getPath();
        }
        return null; // 无法取得路径返回null
    }

    // 判断所选文件是否是外部存储文件
    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    // 判断所选文件是否是下载目录文件
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    // 判断所选文件是否是媒体文件
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    // 处理下载目录中的文件，返回真实文件路径
    private static String getFilePathFromDownloadsDocument(Context context, Uri uri, String docId) {
        // Only a numeric id is a row of public_downloads; others, such as "msf:12", give null.
        if (!docId.matches("\\d+")) {
            return null;
        }
        // The numeric id is appended as the row id of the public_downloads Uri before the _data
        // lookup.
        Uri contentUri = ContentUris.withAppendedId(
                Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
        return getDataColumn(context, contentUri, null, null);
    }

    // 处理媒体文件，返回文件的真实路径
    private static String getFilePathFromMediaDocument(Context context, Uri uri, String docId) {
        // Media ids have the form "type:rowId", so "image:42" selects the images row whose _id is
        // 42; other types give null.
        String[] split = docId.split(":");
        String type = split[0];
        Uri contentUri = null;
        switch (type) {
            case "image":
                contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                break;
            case "video":
                contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                break;
            case "audio":
                contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                break;
            default:
                return null;
        }
        String selection = "_id=?";
        String[] selectionArgs = new String[]{split[1]};
        return getDataColumn(context, contentUri, selection, selectionArgs);
    }

    // 获取"_data"列中存储的真实文件路径
    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = "_data";
        final String[] projection = {column};
        try {
            // Only the first row is read, and a null cursor or empty result gives null. The
            // finally block closes the cursor on every path, including when getColumnIndexOrThrow
            // throws for a missing column.
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }
}
