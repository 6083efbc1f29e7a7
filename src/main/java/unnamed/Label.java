package unnamed;

/**
 * A single label.
 */
public abstract class Label implements java.lang.CharSequence {
  public transient Label cachedLabel;
  public final String text;
  // Transient properties: lazy-loaded cache.
  public transient byte[] utf8Bytes;

  /**
   * text must be non-null. The 63 limit counts bytes in the platform default charset, not chars,
   * so 32 two-byte characters make 64 bytes and are rejected.
   */
  public Label(String text) {
    this.text = text;
    if (utf8Bytes == null) {
      utf8Bytes = this.text.getBytes();
    }
    if (utf8Bytes.length > 63) {
      throw new TooLongLabelException(text);
    }
  }

  /**
   * Parse the string to a {@link Label} instance.
   * @param label to be parsed.
   * @return an instance of {@link Label} parsed from the string.
   * @throws IllegalArgumentException if the {@code label} is null or empty.
   */
  public static Label parse(final String label) {
    if (label == null || label.isEmpty()) {
      throw new IllegalArgumentException("Label is null or empty");
    }
    if (BaseException.isApplicable(label)) {
      if (!CodeValidator.isValid(label)) {
        return new ErrorMessageException(label);
      } else {
        if (LabelFilter.matches(label))
          if (label.equals(GlobalHolder.instance.convert(label)))
            return new StringKeyedException(label);
          else
            return new NonCanonicalLabel(label);
        else
          return new CodeValidator(label);
      }
    } else {
      return TypeFactory.create(label);
    }
  }

  /**
   * Parse all strings in the array to {@link Label} instances.
   * @param labels in dotted form.
   * @return an array of Labels.
   */
  public static Label[] parseAll(final String[] labels) {
    // One invalid entry throws and discards the whole result. A null array throws
    // NullPointerException.
    Label[] result = new Label[labels.length];
    for (int i = 0; i < labels.length; i++) {
      result[i] = Label.parse(labels[i]);
    }
    return result;
  }

  /**
   * utf8Bytes is transient, so a deserialized instance starts with null here.
   */
  public final void ensureBytes() {
    if (utf8Bytes == null) {
      utf8Bytes = text.getBytes();
    }
  }

  @Override
  public final char charAt(final int index) {
    return text.charAt(index);
  }

  /**
   * This class implements symmetric {@link Label} comparison. Comparison is
   * case-sensitive.
   *
   * @param other the object to be compared.
   * @return {@code true} if the object's fields are equal to the field of this
   *     instance.
   */
  @Override
  public final boolean equals(final Object other) {
    // Equality and hash use only text, case-sensitively, so labels of different subclasses with
    // equal text are equal.
    if (!(other instanceof Label)) {
      return false;
    }
    Label thatLabel = (Label) other;
    return (text.equals(thatLabel.text));
  }

  @Override
  public final int hashCode() {
    return text.hashCode();
  }

  @Override
  public final int length() {
    return text.length();
  }

  @Override
  public final CharSequence subSequence(final int start, final int end) {
    return text.subSequence(start, end);
  }

  /**
   * Convert this object to a {@link String}.
   * @return the String content.
   */
  @Override
  public final String toString() {
    return text;
  }

  /**
   * Exception thrown when the constructor receives a very long label.
   */
  public static class TooLongLabelException extends IllegalArgumentException {
    public final String label;

    public TooLongLabelException(String input) {
      super();
      label = input;
    }
  }
}
