package app.text;

public final class TextFormatter {

  private TextFormatter() {}

  /** Joins the given strings in order. */
  public static String concat(String... parts) {
    return String.join("", parts);
  }
}
