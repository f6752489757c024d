package dorvefen.mmv;

/**
 * A boolean that anonymous callbacks can change, such as a flag that keeps a callback from
 * answering twice.
 */
public class HoldBoolean {
    public boolean value;

    public HoldBoolean(boolean value) {
        this.value = value;
    }
}
