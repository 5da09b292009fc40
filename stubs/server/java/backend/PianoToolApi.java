package backend;

/** The backend stand-in's requests of one area of the app (see Backend). */
public final class PianoToolApi implements Backend.Module {
    @Override
    public void register(Backend backend) {
    }
}
