package a.a.a.c;

/** Stand-in for the side-menu library's plain menu item: a name and an image resource. */
public class a_2 implements a.a.a.b.a_2 {

    private final String name;
    private final int imageRes;

    public a_2(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }

    @Override
    public int a() {
        return imageRes;
    }

    @Override
    public String b() {
        return name;
    }
}
