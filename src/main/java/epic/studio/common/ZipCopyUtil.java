/*
 * Copies entries from a source zip into a ZipOutputStream, keeping each entry's size, CRC, method,
 * time, comment and extra data. copyEntries streams every entry not yet in the shared
 * processedEntries set. It reads a skip.json entry as names to add to that set instead of copying
 * it, and reports percentage progress to a dialog. Neither the zip file nor the output stream is
 * closed here.
 */
package epic.studio.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import epic.studio.App;
import epic.studio.R;
import epic.studio.widget.CustomAlertDialog;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Spliterator;
import java.util.Spliterators;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;
import org.conscrypt.io.IoUtils;

public class ZipCopyUtil {

	private final static Pattern NO_COMPRESS_PATTERN = Pattern.compile(
		"(so|jpg|jpeg|png|gif|wav|mp2|mp3|ogg|aac"
			+ "|mpg|mpeg|mid|midi|smf|jet|rtttl|imy|xmf|mp4"
			+ "|m4a|m4v|3gp|3gpp|3g2|3gpp2"
			+ "|amr|awb|wma|wmv|webm|webp|mkv|resources.arsc"
			+ ")$");

	public static void copyZipEntryToOutputStream(ZipFile zipFile, String name, ZipOutputStream outputStream) throws RuntimeException {
		ZipEntry zipEntry = zipFile.getEntry(name);
		// A missing name is a silent no-op, so callers cannot tell a skipped entry from a copied
		// one.
		if (zipEntry == null) {
			return;
		}

		InputStream is = null;

		try {
			is = zipFile.getInputStream(zipEntry);
			ZipEntry outEntry = new ZipEntry(name);
			outEntry.setSize(zipEntry.getSize());
			outEntry.setCrc(zipEntry.getCrc());
			outEntry.setComment(zipEntry.getComment());
			outEntry.setExtra(zipEntry.getExtra());
			// Copying the method together with size and CRC lets a STORED entry be written
			// unchanged, because ZipOutputStream needs both values for STORED entries.
			outEntry.setMethod(zipEntry.getMethod());
			outEntry.setTime(zipEntry.getTime());
			outputStream.putNextEntry(outEntry);
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) > 0) {
				outputStream.write(buffer, 0, len);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		finally {
			IoUtils.closeQuietly(is);
		}
	}

	public static void copyEntries(ZipFile zipFile, ZipOutputStream zipOutputStream
		,  Set<String> processedEntries
		, AtomicInteger count , int total ,CustomAlertDialog.Progress progress) throws RuntimeException {
		iterator(zipFile)
			.filter(entry -> !processedEntries.contains(entry.getName()))
			.forEach(zipEntry -> {
				// skip.json only affects entries the stream reaches after it, because the filter
				// checks the set lazily per entry. Names it lists that came earlier were already
				// copied. A malformed file is ignored.
				if (zipEntry.getName().equalsIgnoreCase("skip.json")) {
					try {
						String json = IOUtils.toString(zipFile.getInputStream(zipEntry), StandardCharsets.UTF_8);
						processedEntries.addAll(new Gson().fromJson(json, new TypeToken<HashSet<String>>() {
						}.getType()));
					} catch (Exception ignored) {
					}
					return;
				}

				progress.setProgressTitleText(String.format("处理:%s", zipEntry.getName()));
				copyZipEntryToOutputStream(zipFile, zipEntry.getName(), zipOutputStream);

				count.incrementAndGet();
				processedEntries.add(zipEntry.getName());
				// The percentage uses integer division after multiplying, so 3 of 8 entries gives
				// 300/8 = 37. A total of zero throws ArithmeticException.
				progress.setProgress(
					String.format(App.getContext().getString(R.string.packing_resource_progress)
						, count.get() * 100 / total), count.get() * 100 / total);
			});
	}

	public static Stream<ZipEntry> iterator(ZipFile zipFile) {
		final Enumeration<? extends ZipEntry> entries = zipFile.entries();
		Iterator<ZipEntry> iterator = new Iterator<ZipEntry>() {
			@Override
			public boolean hasNext() {
				return entries.hasMoreElements();
			}

			@Override
			public ZipEntry next() {
				return entries.nextElement();
			}
		};
		// The stream is sequential, ends when the enumeration does, and can be consumed only once.
		return StreamSupport.stream(Spliterators.spliteratorUnknownSize(iterator, Spliterator.NONNULL | Spliterator.IMMUTABLE), false);
	}

}
