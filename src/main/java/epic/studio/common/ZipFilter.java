/*
 * Writes a new zip holding only the input entries that match one of the given rules, and the first
 * matching rule decides each entry. Entries that no rule matches are dropped. An ignored rule
 * keeps the entry name but writes empty content.
 */
package epic.studio.common;

import epic.studio.entity.tree.ResourceRule;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.IOUtils;

public class ZipFilter {

    public static void filterZip(String inputZipPath, String outputZipPath, List<ResourceRule> resourceRules) throws IOException {
        try (ZipFile zipFile = new ZipFile(inputZipPath);
             ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(outputZipPath))) {

            Set<String> addedEntries = new HashSet<>();

            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();

                // A duplicate name in the input is written only once, since ZipOutputStream
                // rejects a repeated entry name.
                if (addedEntries.contains(entryName)) {
                    continue;
                }

                for (ResourceRule rule : resourceRules) {
                    if (rule.matches(entryName)) {
                        addedEntries.add(entryName);
                        writeEntry(zos, entry, zipFile, rule);
                        break;
                    }
                }
            }
        }
    }

    private static void writeEntry(ZipOutputStream zos, ZipEntry entry, ZipFile zipFile, ResourceRule rule) throws IOException {
        // A fresh ZipEntry drops the source's time, method and size, so the content is
        // recompressed with the stream's default method.
        zos.putNextEntry(new ZipEntry(entry.getName()));

        if (rule.ignored()) {
            zos.write(new byte[0]); // Write an empty byte array to keep the entry but remove the content
        } else {
            IOUtils.copy(zipFile.getInputStream(entry), zos);
        }

        zos.closeEntry();
    }
}
