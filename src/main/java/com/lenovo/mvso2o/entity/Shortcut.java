package com.lenovo.mvso2o.entity;

import java.io.Serializable;

/**
 * Every field is a String or an int, so default Java serialization covers the whole object without
 * custom code.
 */
public class Shortcut implements Serializable {
    private String icon;
    private String link;
    private String name;
    private int todo;
    private String view;
    public String getIcon() {
        return icon;
    }

    public String getLink() {
        return link;
    }

    public String getName() {
        return name;
    }

    public int getTodo() {
        return todo;
    }

    public String getView() {
        return view;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTodo(int todo) {
        this.todo = todo;
    }

    public void setView(String view) {
        this.view = view;
    }

    @Override
    public String toString() {
        return "Shortcut{" +
                "icon='" + icon + '\'' +
                ", link='" + link + '\'' +
                ", name='" + name + '\'' +
                ", todo=" + todo +
                '}';
    }

}
