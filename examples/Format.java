import com.drarotor.api.OptionsApi;
import com.drarotor.api.SQLFormatter;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Formats the SQL read from standard input. An optional argument names an options JSON file, as
 * OptionsApi.table2Json writes it.
 */
public class Format {
    public static void main(String[] args) throws Exception {
        String sql = new String(System.in.readAllBytes());
        OptionsApi options = new OptionsApi();
        if (args.length > 0) {
            String errorId = options.json2Table(Files.readString(Path.of(args[0])));
            if (!errorId.isEmpty()) System.err.println(errorId);
        }
        SQLFormatter formatter = new SQLFormatter(options);
        formatter.formatSQL(sql);
        System.out.println(formatter.getFormattedSQLinString());
    }
}
