/*
 * Accepts file drops on the window's track panel and opens the first dropped path. dragEnter and
 * dragOperationChanged settle the operation to copy or none, and drop hands the path to
 * MainWindow.openFile, which starts loading.
 */
package lorrevel.musictrans.ui;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.FileTransfer;

final class FileDropListener implements DropTargetListener {
	private FileTransfer transfer;
	private MainWindow window;

	FileDropListener(MainWindow window, final FileTransfer instance) {
		this.window = window;
		this.transfer = instance;
	}

	public final void dragEnter(DropTargetEvent event) {
		// DROP_DEFAULT becomes copy when the source offers it; otherwise the drop is refused.
		if (event.detail == DND.DROP_DEFAULT) {
			if ((event.operations & DND.DROP_COPY) != 0) {
				event.detail = DND.DROP_COPY;
			} else {
				event.detail = DND.DROP_NONE;
			}
		}
		int length = event.dataTypes.length;
		// The first offered type that the file transfer supports becomes the current type. Any
		// operation other than copy, such as move, is then turned into none, so only copies are
		// accepted.
		for (int i = 0; i < length; i++) {
			if (transfer.isSupportedType(event.dataTypes[i])) {
				event.currentDataType = event.dataTypes[i];
				if (event.detail != DND.DROP_COPY) {
					event.detail = DND.DROP_NONE;
				}
				break;
			}
		}
	}

	public final void dragLeave(DropTargetEvent event) {
	}

	public final void dragOperationChanged(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) {
			if ((event.operations & DND.DROP_COPY) != 0) {
				event.detail = DND.DROP_COPY;
			} else {
				event.detail = DND.DROP_NONE;
			}
		}
		if (transfer.isSupportedType(event.currentDataType)) {
			if (event.detail != DND.DROP_COPY) {
				event.detail = DND.DROP_NONE;
			}
		}
	}

	public final void dragOver(DropTargetEvent event) {
	}

	public final void drop(DropTargetEvent event) {
		if (transfer.isSupportedType(event.currentDataType)) {
			String[] files = (String[]) event.data;
			// When several files are dropped, only the first path is opened; an empty array does
			// nothing.
			if (files.length > 0)
				window.openFile(files[0]);
		}
	}

	public final void dropAccept(DropTargetEvent event) {
	}
}
