package app.common.core.ui.header;

/** Turns the title a page gives into the one its header shows. */
public interface HeaderFilter {
  CharSequence filterTitle(CharSequence title);

  /** Shows the title as given. */
  class Default implements HeaderFilter {
    @Override
    public CharSequence filterTitle(CharSequence title) {
      // The identity filter, used until setFilter replaces it.
      return title;
    }
  }
}
