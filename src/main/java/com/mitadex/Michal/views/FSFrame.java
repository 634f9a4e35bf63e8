package com.mitadex.Michal.views;

// Fullscreen Frame
public interface FSFrame {

}
