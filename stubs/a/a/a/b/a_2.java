package a.a.a.b;

/**
 * Stand-in for the side-menu library's menu item: the picture the menu shows for it and its name,
 * which the screen switching on a tap goes by.
 */
public interface a_2 {

    int a();

    String b();
}
