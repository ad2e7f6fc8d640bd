/*
 * Builds one fixed set of package, image, movie and command actions in the constructor and hands
 * them to the editor's menu and status line. contributeToMenu puts the save, send and feature
 * actions into a "Sendout" submenu, contributeToStatusLine gives all fourteen actions the same
 * status line manager, and setActiveEditor passes the newly active editor on to the actions.
 * makeActions runs before the workbench can call any of these methods, which matters because they
 * dereference the action fields and would throw a NullPointerException on one left unset.
 */
package com.ei.hcp.client.sendout.ui.editors.generic;

import com.ei.hcp.SendoutChannel;
import com.ei.hcp.client.sendout.ui.actions.FeaturePackageAction;
import com.ei.hcp.client.sendout.ui.actions.SavePackageAction;
import com.ei.hcp.client.sendout.ui.actions.SendCommandAction;
import com.ei.hcp.client.sendout.ui.actions.SendImageAction;
import com.ei.hcp.client.sendout.ui.actions.SendMovieAction;
import com.ei.hcp.client.sendout.ui.actions.SendPackageAction;
import com.ei.hcp.sendout.SendoutAnimationLength;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.part.EditorActionBarContributor;

/**
 * Contributor of editor actions to the status line and menu.
 *
 */
public class GenericRaceEditorActionBarContributor extends EditorActionBarContributor {

    /**
     * Last editor passed to setActiveEditor; null until the workbench first activates an editor.
     */
    private IEditorPart activeEditor;

    /**
     * Manager received in contributeToStatusLine, the same instance each action is given.
     */
    private IStatusLineManager statusLineManager;

    /**
     * The action fields are public, so code holding this contributor reaches the same action
     * instances the menu shows.
     */
    public SavePackageAction saveAction;

    /**
     * Plain send actions, one per channel including TEST, all built with a short animation length
     * and both boolean arguments false.
     */
    public SendPackageAction sendCh1Action;
    public SendPackageAction sendCh2Action;
    public SendPackageAction sendCh3Action;
    public SendPackageAction sendChTestAction;

    public FeaturePackageAction featureCh1Action;
    public FeaturePackageAction featureCh2Action;
    public FeaturePackageAction featureCh3Action;
    public FeaturePackageAction featureChTestAction;

    /**
     * Shuffle variants exist only for channels 2 and 3.
     */
    public SendPackageAction sendCh2ShuffleAction;
    public SendPackageAction sendCh3ShuffleAction;

    public SendImageAction sendImageShuffleAction;

    public SendMovieAction sendMovieAction;

    public SendCommandAction sendCommandAction;

    public GenericRaceEditorActionBarContributor() {
        super();
        makeActions();
    }

    @Override
    public void contributeToMenu(IMenuManager menuManager) {

        // Label "Sendout" and id "sendout"; the id is what other contributions use to find this
        // submenu.
        MenuManager submenuManager = new MenuManager("Sendout", "sendout");
        // The parent menu must already hold an item with id "additions", since JFace's insertAfter
        // throws IllegalArgumentException when the id is not found.
        menuManager.insertAfter("additions", submenuManager);

        // Items appear in the order added here. The image, movie and command actions need the
        // channel and what to send, so only the editor's buttons run them.
        submenuManager.add(saveAction);
        submenuManager.add(sendCh1Action);
        submenuManager.add(sendCh2Action);
        submenuManager.add(sendCh3Action);
        submenuManager.add(sendCh2ShuffleAction);
        submenuManager.add(sendCh3ShuffleAction);
        submenuManager.add(sendChTestAction);
        submenuManager.add(featureCh1Action);
        submenuManager.add(featureCh2Action);
        submenuManager.add(featureCh3Action);
        submenuManager.add(featureChTestAction);

    }

    @Override
    public void contributeToStatusLine(IStatusLineManager statusLineMananger) {

        this.statusLineManager = statusLineMananger;
        saveAction.setStatusLineManager(statusLineManager);
        sendCh1Action.setStatusLineManager(statusLineManager);
        sendCh2Action.setStatusLineManager(statusLineManager);
        sendCh3Action.setStatusLineManager(statusLineManager);
        sendCh2ShuffleAction.setStatusLineManager(statusLineManager);
        sendCh3ShuffleAction.setStatusLineManager(statusLineManager);
        sendChTestAction.setStatusLineManager(statusLineManager);
        sendImageShuffleAction.setStatusLineManager(statusLineManager);
        sendMovieAction.setStatusLineManager(statusLineManager);
        sendCommandAction.setStatusLineManager(statusLineManager);
        featureCh1Action.setStatusLineManager(statusLineManager);
        featureCh2Action.setStatusLineManager(statusLineManager);
        featureCh3Action.setStatusLineManager(statusLineManager);
        featureChTestAction.setStatusLineManager(statusLineManager);

    }

    @Override
    public void setActiveEditor(IEditorPart editor) {

        // The workbench shares one contributor among the open editors of its type and calls this
        // on each switch between them, so the actions are retargeted here to the editor now in
        // front.
        this.activeEditor = editor;
        saveAction.setActiveEditor(activeEditor);
        sendCh1Action.setActiveEditor(activeEditor);
        sendCh2Action.setActiveEditor(activeEditor);
        sendCh3Action.setActiveEditor(activeEditor);
        sendCh2ShuffleAction.setActiveEditor(activeEditor);
        sendCh3ShuffleAction.setActiveEditor(activeEditor);
        sendChTestAction.setActiveEditor(activeEditor);
        sendImageShuffleAction.setActiveEditor(activeEditor);
        sendMovieAction.setActiveEditor(activeEditor);
        featureCh1Action.setActiveEditor(activeEditor);
        featureCh2Action.setActiveEditor(activeEditor);
        featureCh3Action.setActiveEditor(activeEditor);
        featureChTestAction.setActiveEditor(activeEditor);
    }

    /**
     * Called once, from the constructor. SendPackageAction takes an animation length, a channel
     * and two booleans.
     */
    private void makeActions() {
        saveAction = new SavePackageAction();
        sendCh1Action = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL1, false, false);
        sendCh2Action = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL2, false, false);
        sendCh3Action = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL3, false, false);
        // A true third argument is the only difference from sendCh2Action; sendCh3ShuffleAction
        // below differs from sendCh3Action the same way.
        sendCh2ShuffleAction = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL2, true,
                false);
        sendCh3ShuffleAction = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.CHANNEL3, true,
                false);
        // The TEST channel is built like channels 1 to 3.
        sendChTestAction = new SendPackageAction(SendoutAnimationLength.SHORT, SendoutChannel.TEST, false, false);
        sendImageShuffleAction = new SendImageAction();
        sendMovieAction = new SendMovieAction();
        sendCommandAction = new SendCommandAction();
        // FeaturePackageAction takes no animation length; only the channel differs among the four.
        featureCh1Action = new FeaturePackageAction(SendoutChannel.CHANNEL1, false, false);
        featureCh2Action = new FeaturePackageAction(SendoutChannel.CHANNEL2, false, false);
        featureCh3Action = new FeaturePackageAction(SendoutChannel.CHANNEL3, false, false);
        featureChTestAction = new FeaturePackageAction(SendoutChannel.TEST, false, false);
    }

}
