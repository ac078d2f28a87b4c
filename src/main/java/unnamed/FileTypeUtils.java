package unnamed;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.StringUtils;
import com.zenlezo.im.chat.R;

import java.util.Locale;

/** A file's type as shown on file messages: its extension in capitals and one file icon. */
public final class FileTypeUtils {
    private FileTypeUtils() {
    }

    public static CharSequence getTypeLabel(String fileName) {
        String extension = FileUtils.getFileExtension(fileName);
        return extension.isEmpty() ? StringUtils.getString(R.string.chat_file_detail_type_unknown) : extension.toUpperCase(Locale.ROOT);
    }

    public static int getTypeIcon(String fileName) {
        return R.drawable.ic_file_type;
    }
}
