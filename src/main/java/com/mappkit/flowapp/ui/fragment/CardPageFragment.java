package com.mappkit.flowapp.ui.fragment;

/**
 * Card page of a card-API channel: lists the cards at the channel's URL.
 * All behaviour lives in {@link AbstractCardPageFragment}.
 */
public class CardPageFragment extends AbstractCardPageFragment {
}
