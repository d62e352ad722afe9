package coroutines;

/**
 * Stand-in for the coroutine runtime's named marker object.
 */
public final class Symbol {
    private final String name;

    public Symbol(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "<" + name + ">";
    }
}
