/*
 * Reads one JSON object into a FontInfo, taking the family, name, style and ascent fields and
 * skipping any other field by both name and value.
 */
package unnamed;

import java.io.IOException;

public abstract class FontJsonParser {

    public static final JsonStreamReader.Names FIELD_NAMES = JsonStreamReader.Names.of("fFamily", "fName", "fStyle", "ascent");

    public static FontInfo parse(JsonStreamReader reader) throws IOException {
        reader.beginObject();
        String family = null;
        String name = null;
        String style = null;
        float ascent = 0F;

        while (reader.hasNext()) {
            // The case numbers follow the order of the names in FIELD_NAMES, so the two must be
            // kept in step.
            switch (reader.selectName(FIELD_NAMES)) {
                case 0:
                    family = reader.nextString();
                    break;
                case 1:
                    name = reader.nextString();
                    break;
                case 2:
                    style = reader.nextString();
                    break;
                case 3:
                    ascent = (float) reader.nextDouble();
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }

        reader.endObject();
        
        // A missing string field stays null and a missing ascent stays 0.
        return new FontInfo(family, name, style, ascent);
    }
}
